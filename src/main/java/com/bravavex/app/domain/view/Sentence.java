package com.bravavex.app.domain.view;

public class Sentence {
}
