package com.bravavex.app.domain.phototag;

public class PhotoTagInfo {
}
