package com.bravavex.app.domain.common;

public class DeviceInfo {
}
