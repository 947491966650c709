package com.norbelix.di

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention

/** Artificial scope that allows sharing of a same instance across modules and components. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class AppScope
