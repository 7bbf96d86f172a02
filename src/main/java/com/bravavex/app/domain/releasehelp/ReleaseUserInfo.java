package com.bravavex.app.domain.releasehelp;

public class ReleaseUserInfo {
}
