package com.renrono.yxapp.full.model.scan;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One-row table (ScanDao): the last scan.
 */
@Table(name = "ScanModel")
public class ScanModel {

	@Column(name = "id", isId = true)
	protected long id;
}
