/*
 * Offers Spring's default formatting conversion service with the Typesafe string converters
 * registered when it is constructed.
 */
package org.cyberix.softwlc.springboot.typesafe.autoconfigure;

import org.cyberix.softwlc.springboot.typesafe.TypesafeConverters;
import org.springframework.format.support.DefaultFormattingConversionService;

public class TypesafeConfigConversionService extends DefaultFormattingConversionService {

    public TypesafeConfigConversionService() {
        TypesafeConverters.appendTo(this);
    }
}
