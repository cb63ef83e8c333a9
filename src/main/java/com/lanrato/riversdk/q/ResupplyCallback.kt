package com.lanrato.riversdk.q

/** The resupply result callback; the same interface as [c]. */
typealias ResupplyCallback<T> = c<T>
