/** Stand-in for FloatingX's edge-adsorption direction (com.petterp.floatingx.assist.FxAdsorbDirection). */
package com.petterp.floatingx.assist;

public enum FxAdsorbDirection {
    LEFT_OR_RIGHT
}
