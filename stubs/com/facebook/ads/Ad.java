// Stand-in for the ad SDK's Ad (ad services are not rebuilt here): only what MainActivity uses.
package com.facebook.ads;

public interface Ad {
}
