package com.bravavex.app.domain.route.plan;

public class LocInfo {
}
