@file:JvmName("ComposableSingletons\$GroupsScreenKt")

package pl.tellelia.bydgoszcz.elektron.presentation.groups

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Every lambda pairs a constant key with one shared body instance. The key identifies the group
 * across recompositions, so two entries must never share a key.
 */
@JvmField
val lambda_1: ComposableLambda =
    composableLambdaInstance(-877171667, false, `ComposableSingletons$GroupsScreenKt$lambda_1$1`.INSTANCE)

@JvmField
val lambda_2: ComposableLambda =
    composableLambdaInstance(1648324015, false, `ComposableSingletons$GroupsScreenKt$lambda_1$1`.INSTANCE_2)

@JvmField
val lambda_3: ComposableLambda =
    composableLambdaInstance(1534868980, false, `ComposableSingletons$GroupsScreenKt$lambda_3$1`.INSTANCE)

@JvmField
val lambda_4: ComposableLambda =
    composableLambdaInstance(650133173, false, `ComposableSingletons$GroupsScreenKt$lambda_3$1`.INSTANCE_3)

@JvmField
val lambda_5: ComposableLambda =
    composableLambdaInstance(-1585776402, false, `ComposableSingletons$GroupsScreenKt$lambda_3$1`.INSTANCE_4)

@JvmField
val lambda_6: ComposableLambda =
    composableLambdaInstance(-587743403, false, `ComposableSingletons$GroupsScreenKt$lambda_1$1`.INSTANCE_3)

@JvmField
val lambda_7: ComposableLambda =
    composableLambdaInstance(-466914221, false, `ComposableSingletons$GroupsScreenKt$lambda_1$1`.INSTANCE_4)

@JvmField
val lambda_8: ComposableLambda =
    composableLambdaInstance(190674613, false, `ComposableSingletons$GroupsScreenKt$lambda_1$1`.INSTANCE_5)

@JvmField
val lambda_9: ComposableLambda =
    composableLambdaInstance(1917247276, false, `ComposableSingletons$GroupsScreenKt$lambda_1$1`.INSTANCE_6)

/**
 * INSTANCE_1 of lambda_1 is used only here, and INSTANCE only by lambda_1, so the lambda numbers
 * do not follow the classId order.
 */
@JvmField
val lambda_10: ComposableLambda =
    composableLambdaInstance(606765575, false, `ComposableSingletons$GroupsScreenKt$lambda_1$1`.INSTANCE_1)

@JvmField
val lambda_11: ComposableLambda =
    composableLambdaInstance(1117196700, false, `ComposableSingletons$GroupsScreenKt$lambda_3$1`.INSTANCE_1)

@JvmField
val lambda_12: ComposableLambda =
    composableLambdaInstance(-86440501, false, `ComposableSingletons$GroupsScreenKt$lambda_3$1`.INSTANCE_2)
