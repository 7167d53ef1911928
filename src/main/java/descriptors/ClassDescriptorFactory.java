package descriptors;

import he.y_2;

import java.util.List;

import rb.h_2;

import sc.b_2;

public interface ClassDescriptorFactory extends b_2 {
    /**
     * Returns a further factory built from the receiver type, parameters, return type and extra
     * data.
     */
    ClassDescriptorFactory createFunction(y_2 receiverType, List<ValueParameterInfo> valueParameters, y_2 returnType, h_2<sc.a_2.a_3<?>, ?> extraData);
}
