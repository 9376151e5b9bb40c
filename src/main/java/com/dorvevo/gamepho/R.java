package com.dorvevo.gamepho;

public final class R {
}
