package com.bravavex.app.domain.mall;

public class MallVO {
}
