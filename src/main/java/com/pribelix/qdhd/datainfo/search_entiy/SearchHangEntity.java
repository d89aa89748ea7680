package com.pribelix.qdhd.datainfo.search_entiy;

import java.io.Serializable;

/**
 * 挂单(门店审核)查询条件: 与单据草稿的条件相同(见 SearchDraftEntity), 每个 setter 在 conditions 中放一个 " AND ..." 片段
 * (空值或 -1 去掉该条件), getSelectSql 把它们连起来. 列名带表别名 t.
 */
public class SearchHangEntity extends SearchDraftEntity implements Serializable {
}
