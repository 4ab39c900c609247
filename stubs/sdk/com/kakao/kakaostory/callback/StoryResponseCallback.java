// Stand-in for the Kakao SDK's StoryResponseCallback (only extended, never called).
package com.kakao.kakaostory.callback;

public abstract class StoryResponseCallback<T> {
}
