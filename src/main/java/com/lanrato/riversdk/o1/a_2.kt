package com.lanrato.riversdk.o1

import com.lanrato.riversdk.global.penetrate.PenetrateThirdManager

/** The attribution uploader; the same object as [PenetrateThirdManager]. */
typealias a_2 = PenetrateThirdManager
