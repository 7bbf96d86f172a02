package com.bravavex.app.domain.post;

public class FastPublishItem {
}
