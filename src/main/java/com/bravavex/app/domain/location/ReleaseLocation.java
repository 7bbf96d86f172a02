package com.bravavex.app.domain.location;

public class ReleaseLocation {
}
