// Stand-in for the ad SDK, which is not rebuilt here: the stand-ins never fail, so none is made.
package com.facebook.ads;

public class AdError {
}
