package com.bravavex.app.domain.setup;

public class FeedbackReplyVO {
}
