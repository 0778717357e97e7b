// Stand-in for gzon's RuntimeTypeAdapterFactory (com.lorsatix.gzon), which no registry serves: only the members this library calls, handed on to gson-extras (org.danilopianini:gson-extras).
package com.lorsatix.gzon

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory as ExtrasRuntimeTypeAdapterFactory

/**
 * Reads and writes subclasses of a base type, picking the subclass by the label in the JSON
 * field [typeFieldName] given to [of].
 *
 * The type field is kept (gson-extras' maintainType = true): the content classes declare that
 * field themselves, so it is written from the object and read back into it, rather than added
 * on write (which gson-extras refuses for a class that already has the field) and stripped on read.
 */
class RuntimeTypeAdapterFactory<T> private constructor(
    private val delegate: ExtrasRuntimeTypeAdapterFactory<T>
) : TypeAdapterFactory {

    /**
     * Registers [type] under [label]; throws IllegalArgumentException if either is already
     * registered.
     */
    fun registerSubtype(type: Class<out T>, label: String): RuntimeTypeAdapterFactory<T> = apply {
        delegate.registerSubtype(type, label)
    }

    override fun <R> create(gson: Gson, type: TypeToken<R>): TypeAdapter<R>? =
        delegate.create(gson, type)

    companion object {
        @JvmStatic
        fun <T> of(baseType: Class<T>, typeFieldName: String): RuntimeTypeAdapterFactory<T> =
            RuntimeTypeAdapterFactory(ExtrasRuntimeTypeAdapterFactory.of(baseType, typeFieldName, true))
    }
}
