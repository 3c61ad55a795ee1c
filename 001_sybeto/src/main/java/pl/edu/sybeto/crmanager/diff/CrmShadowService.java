package pl.edu.sybeto.crmanager.diff;

import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * Reprezentuje usługę, która dla docelowego obiektu merge'owalnego w CRMie tworzy "shadow'a", czyli obiekt, który ma odzwierciedlać jego stan przed 
 * zaindeksowaniem go w crm managerze. Innymi słowy pozwala zbudować historię revision, której daną rewizją jest właśnie shadow
 */

public interface CrmShadowService {
	
	/**
	 * @param theRevision - rewizja, dla której zostaje zbudowany shadow. nie może być pustą rewizją, która jest wyłącznie markerem, a nie posiada żadnego snapshotu
	 * @return tworzy shadow na podstawie rewizji przekazanej w parametrze
	 */
	public <T extends DataObject> T getShadow(Revision theRevision);


}
