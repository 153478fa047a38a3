package com.renrono.yxapp.full.model.goods;

import java.io.Serializable;

/**
 * The goods a payment is for, handed on to the charge screen.
 */
public class SyGoodsPayInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
