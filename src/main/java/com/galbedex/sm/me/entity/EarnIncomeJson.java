package com.galbedex.sm.me.entity;

import java.io.Serializable;

public class EarnIncomeJson implements Serializable {
}
