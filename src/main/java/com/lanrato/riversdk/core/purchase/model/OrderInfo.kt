package com.lanrato.riversdk.core.purchase.model

/** An SDK order; the same class as [c]. */
typealias OrderInfo = c
