/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech.SpeechError), which no registry
 * serves. Written from the app's callers: a failed speech request; the stand-in never fails, so
 * its listeners get null.
 */
package com.iflytek.cloud.speech;

public class SpeechError {
}
