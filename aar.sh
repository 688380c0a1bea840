# Run by Maven in generate-sources: puts the classes of each AAR in target/aars.txt on the class
# path (test AARs on the test class path), makes R with aapt and points Robolectric at the resources.
set -e
cd target
rm -rf aar r && mkdir -p aar r classes test-classes/com/android/tools
n=0 res= pkgs=
for f in $(tr ':' ' ' < aars.txt); do
    n=$((n + 1)) && d=$PWD/aar/$n && mkdir $d && (cd $d && jar xf $f)
    case $f in */androidx/test/*) out=test-classes ;; *) out=classes ;; esac
    for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || (cd $out && jar xf $j && rm -rf META-INF); done
    if [ -n "$(ls $d/res 2>/dev/null)" ]; then
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -J r -F res.ap_ -S ../src/main/res $res \
    --extra-packages ${pkgs#:}
printf 'android_resource_apk=%s\nandroid_custom_package=com.king.tok.videos\nandroid_merged_manifest=%s\n' \
    $PWD/res.ap_ $(dirname $PWD)/src/main/AndroidManifest.xml > test-classes/com/android/tools/test_config.properties
