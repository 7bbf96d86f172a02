package com.bravavex.app.domain.stat;

public class VehicleEvaluateDetail {
}
