// Stand-in for the Tencent QQ open SDK's UiError (never raised by the stand-in).
package com.tencent.tauth;

public class UiError {
}
