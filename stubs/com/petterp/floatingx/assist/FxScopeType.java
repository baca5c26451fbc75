/** Stand-in for FloatingX's scope type (com.petterp.floatingx.assist.FxScopeType): only the app scope is used. */
package com.petterp.floatingx.assist;

public enum FxScopeType {
    APP
}
