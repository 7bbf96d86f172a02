package com.bravavex.app.domain.notify;

public class NotifyInfo {
}
