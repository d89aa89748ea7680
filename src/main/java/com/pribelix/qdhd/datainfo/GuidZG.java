/*
 * Immutable wrapper around a GUID string, either generated from a random UUID or restored from
 * existing text.
 */
package com.pribelix.qdhd.datainfo;

import java.io.Serializable;
import java.util.UUID;

/**
 * 全局唯一标识(GUID), 36 位文本形式, 如 "3f2504e0-4f89-11d3-9a0c-0305e82c3301".
 * 新建时随机生成, 用作单据 GUID、签到 ID、附件文件名等; 也可由已有的文本还原.
 */
public class GuidZG implements Serializable {
	private final String value;

	/**
	 * 生成一个新的随机 GUID
	 */
	public GuidZG() {
		this.value = UUID.randomUUID().toString();
	}

	/**
	 * 由已有的 GUID 文本还原(如附件文件名去掉扩展名的部分)
	 */
	public GuidZG(String value) {
		// Null becomes an empty value; other text is trimmed but not validated.
		this.value = value == null ? "" : value.trim();
	}

	@Override
	public String toString() {
		return value;
	}
}
