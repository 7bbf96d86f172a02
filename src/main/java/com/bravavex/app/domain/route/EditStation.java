package com.bravavex.app.domain.route;

public class EditStation {
}
