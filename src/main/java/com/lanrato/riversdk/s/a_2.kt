package com.lanrato.riversdk.s

/** One pending delivery; the same class as [ResupplyInfo]. */
typealias a_2 = ResupplyInfo
