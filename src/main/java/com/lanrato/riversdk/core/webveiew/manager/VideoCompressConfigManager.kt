/*
 * Holds one process-wide video compression config that starts at medium resolution and normal bit
 * rate, and can be replaced as a whole by setConfig.
 */
package com.lanrato.riversdk.core.webveiew.manager

import com.lanrato.riversdk.video.model.BitRateCompressType
import com.lanrato.riversdk.video.model.CompressVideoConfig
import com.lanrato.riversdk.video.model.ResolutionCompressType

internal object VideoCompressConfigManager {

    var videoConfig = CompressVideoConfig( // 默认值
        ResolutionCompressType.MEDIUM.type,
        BitRateCompressType.NORMAL.type,
        0
    )
        /**
         * The private setter means setConfig is the only way other code can change the value.
         */
        private set

    // 业务方设置 视频压缩配置
    fun setConfig(videoConfigInfo: CompressVideoConfig) {
        videoConfig = videoConfigInfo
    }
}
