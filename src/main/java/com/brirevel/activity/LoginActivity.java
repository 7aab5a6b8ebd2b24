package com.brirevel.activity;
public class LoginActivity extends android.app.Activity { }
