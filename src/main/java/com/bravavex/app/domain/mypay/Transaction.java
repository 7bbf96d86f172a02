package com.bravavex.app.domain.mypay;

public class Transaction {
}
