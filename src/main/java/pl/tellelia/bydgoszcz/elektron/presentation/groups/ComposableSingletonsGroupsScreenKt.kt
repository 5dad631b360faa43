/*
 * Builds twelve file-level composable lambdas, each wrapping one companion instance of the two
 * lambda classes with its own integer key and tracked set to false; every companion instance is
 * used exactly once. JvmName fixes the JVM class name these top-level values live in, and JvmField
 * exposes each one as a plain static field rather than through a getter.
 */
@file:JvmName("ComposableSingletons\$GroupsScreenKt")

package pl.tellelia.bydgoszcz.elektron.presentation.groups

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

@JvmField
val lambda_1: ComposableLambdaImpl =
    ComposableLambdaImpl(-877171667, `ComposableSingletons$GroupsScreenKt$lambda_1$1`.INSTANCE, false)

@JvmField
val lambda_2: ComposableLambdaImpl =
    ComposableLambdaImpl(1648324015, `ComposableSingletons$GroupsScreenKt$lambda_1$1`.INSTANCE_2, false)

@JvmField
val lambda_3: ComposableLambdaImpl =
    ComposableLambdaImpl(1534868980, `ComposableSingletons$GroupsScreenKt$lambda_3$1`.INSTANCE, false)

@JvmField
val lambda_4: ComposableLambdaImpl =
    ComposableLambdaImpl(650133173, `ComposableSingletons$GroupsScreenKt$lambda_3$1`.INSTANCE_3, false)

@JvmField
val lambda_5: ComposableLambdaImpl =
    ComposableLambdaImpl(-1585776402, `ComposableSingletons$GroupsScreenKt$lambda_3$1`.INSTANCE_4, false)

@JvmField
val lambda_6: ComposableLambdaImpl =
    ComposableLambdaImpl(-587743403, `ComposableSingletons$GroupsScreenKt$lambda_1$1`.INSTANCE_3, false)

@JvmField
val lambda_7: ComposableLambdaImpl =
    ComposableLambdaImpl(-466914221, `ComposableSingletons$GroupsScreenKt$lambda_1$1`.INSTANCE_4, false)

@JvmField
val lambda_8: ComposableLambdaImpl =
    ComposableLambdaImpl(190674613, `ComposableSingletons$GroupsScreenKt$lambda_1$1`.INSTANCE_5, false)

@JvmField
val lambda_9: ComposableLambdaImpl =
    ComposableLambdaImpl(1917247276, `ComposableSingletons$GroupsScreenKt$lambda_1$1`.INSTANCE_6, false)

/**
 * The lambda_N number does not follow the instance number: lambda_10 wraps INSTANCE_1, the classId
 * 1 body with the padded hint text.
 */
@JvmField
val lambda_10: ComposableLambdaImpl =
    ComposableLambdaImpl(606765575, `ComposableSingletons$GroupsScreenKt$lambda_1$1`.INSTANCE_1, false)

@JvmField
val lambda_11: ComposableLambdaImpl =
    ComposableLambdaImpl(1117196700, `ComposableSingletons$GroupsScreenKt$lambda_3$1`.INSTANCE_1, false)

@JvmField
val lambda_12: ComposableLambdaImpl =
    ComposableLambdaImpl(-86440501, `ComposableSingletons$GroupsScreenKt$lambda_3$1`.INSTANCE_2, false)

/** The composable lambdas above, as the runtime's public factory builds them. */
internal typealias ComposableLambdaImpl = ComposableLambda

/**
 * One name serves as both the type alias and this factory, which passes key, tracked and block to
 * composableLambdaInstance in that function's parameter order.
 */
@Suppress("FunctionName")
internal fun ComposableLambdaImpl(key: Int, block: Any, tracked: Boolean): ComposableLambda = composableLambdaInstance(key, tracked, block)
