// Stand-in for iFlytek's SpeechError: the error a failed speech call reports.
package com.iflytek.speech;

public class SpeechError {
}
