package com.lanrato.riversdk.t

/** A task that delivers one purchase; the same class as [DeliverTask]. */
typealias a_2 = DeliverTask
