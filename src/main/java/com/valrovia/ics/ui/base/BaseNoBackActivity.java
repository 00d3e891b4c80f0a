package com.valrovia.ics.ui.base;

/**
 * 无标题栏返回键的界面基类。
 */
public class BaseNoBackActivity extends BaseActivity {
}
