package com.bravavex.app.adapter.metrodetail;

// Empty placeholder class
class MetroRunTimeStub {
	
}
