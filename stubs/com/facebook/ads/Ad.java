// Stand-in for the ad SDK, which is not rebuilt here: a thing that loads an ad.
package com.facebook.ads;

public interface Ad {
}
