/** Stand-in for the vivo ad SDK's VLocation: a location the app may hand the SDK (the app hands none). */
package com.vivo.mobilead.model;

public class VLocation {
}
