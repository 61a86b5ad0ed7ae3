package com.galbedex.sm.json.bean;

import java.io.Serializable;

public class VirtualGoodsBuyGosn implements Serializable {
}
