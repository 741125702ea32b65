package com.example.testandroid.androidapp.isolineOrAreaView;

/** 空类 */
public class PlaceholderStub {
}
