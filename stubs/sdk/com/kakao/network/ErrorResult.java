// Stand-in for the Kakao SDK's ErrorResult: the error a request callback receives.
package com.kakao.network;

public class ErrorResult {

    private final String errorMessage;

    public ErrorResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorMessage;
    }
}
