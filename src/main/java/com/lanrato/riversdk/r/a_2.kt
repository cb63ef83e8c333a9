package com.lanrato.riversdk.r

/** The resupply engine; the same class as [Resupply]. */
typealias a_2 = Resupply
