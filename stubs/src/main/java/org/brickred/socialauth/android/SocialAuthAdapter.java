// Stand-in for socialauth-android's org.brickred.socialauth.android.SocialAuthAdapter: a type only
// (LoginActivity declares a field of it and never uses it).
package org.brickred.socialauth.android;

public class SocialAuthAdapter {
}
