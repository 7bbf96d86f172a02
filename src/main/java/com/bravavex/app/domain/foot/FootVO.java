package com.bravavex.app.domain.foot;

public class FootVO {
}
