package com.valrovia.ics.service;

/**
 * 业务流程类的基类。
 */
public class BaseBizFlow {
}
