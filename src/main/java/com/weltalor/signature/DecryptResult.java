package com.weltalor.signature;

class DecryptResult {
    String result;
}
