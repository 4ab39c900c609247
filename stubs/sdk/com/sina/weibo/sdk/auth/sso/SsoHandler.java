// Stand-in for the Sina Weibo SDK's SsoHandler (declared by the app, never called).
package com.sina.weibo.sdk.auth.sso;

public class SsoHandler {
}
