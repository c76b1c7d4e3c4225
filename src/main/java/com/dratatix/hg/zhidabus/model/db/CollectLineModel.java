/*
 * Groups several CollectLineData entries under one line name and is serialized whole into the
 * lineDatas column of DBCollectModel.
 */
package com.dratatix.hg.zhidabus.model.db;

import java.io.Serializable;
import java.util.List;

/**
 * 历史收藏实体数据
 */

public class CollectLineModel implements Serializable {

    private static final long serialVersionUID = -6578511820836907573L;

    public List<CollectLineData> lineDatas;

    public String lineName;

}
