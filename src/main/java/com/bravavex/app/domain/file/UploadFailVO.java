package com.bravavex.app.domain.file;

public class UploadFailVO {
}
