package com.torrotra.agent.dlp.v3;

import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.V3DLPPoliciesCollectionResponse;
import com.torrotra.agent.api.model.V3DLPPolicyRequest;
import com.torrotra.agent.api.model.V3DLPPolicyResponse;
import com.torrotra.agent.user.session.SbeSession;

/**
 * Service layer for V3 Policies.
 */
public interface V3DLPPolicyService {

    /**
     * Method creates V3 policy.
     * @param session Authenticated session the request should be made with
     * @param v3DLPPolicyRequest v3DLPPolicy Request
     * @return {@link V3DLPPolicyResponse} with details of policy
     * @throws SymphonySwaggerException for errors encountered in the policy service
     */
    V3DLPPolicyResponse createPolicy(SbeSession session, V3DLPPolicyRequest v3DLPPolicyRequest) throws SymphonySwaggerException;

    /**
     * Method retrieves the V3 policy for a given policyID and version
     * @param session Authenticated session the request should be made with
     * @param policyId policyId string
     * @param policyVersion version string
     * @return {@link V3DLPPolicyResponse} with details of policy
     * @throws SymphonySwaggerException for errors encountered in the policy service
     */
    V3DLPPolicyResponse getDLPPolicy(SbeSession session, String policyId, String policyVersion)
            throws SymphonySwaggerException;

    /**
     * Method returns V3 policies list based on current Page, limit and order by.
     * @param session Authenticated session the request should be made with
     * @param page current paging page
     * @param limit limit of items returned on a page
     * @param orderBy SortDirection String
     * @return {@link V3DLPPoliciesCollectionResponse} based on current page and limit
     * @throws SymphonySwaggerException for errors encountered in the policy service
     */
    V3DLPPoliciesCollectionResponse getDLPPolicies(SbeSession session, Integer page, Integer limit, String orderBy)
            throws SymphonySwaggerException;

     /**
     * Method enables the V3 policy for a given policyID and version
     * @param session Authenticated session the request should be made with
     * @param policyId policyId string
     * @param policyVersion version string
     * @return {@link V3DLPPolicyResponse} with details of policy
     * @throws SymphonySwaggerException for errors encountered in the policy service
     */
    V3DLPPolicyResponse enablePolicy(SbeSession session, String policyId, String policyVersion)
            throws SymphonySwaggerException;

    /**
     * Method disables the V3 policy for a given policyID and version
     * @param session Authenticated session the request should be made with
     * @param policyId policyId string
     * @param policyVersion version string
     * @return {@link V3DLPPolicyResponse} with details of policy
     * @throws SymphonySwaggerException for errors encountered in the policy service
     */
    V3DLPPolicyResponse disablePolicy(SbeSession session, String policyId, String policyVersion)
            throws SymphonySwaggerException;

    /**
     * Method deletes the V3 policy for a given policyID and version
     * @param session Authenticated session the request should be made with
     * @param policyId policyId string
     * @param policyVersion version string
     * @return {@link V3DLPPolicyResponse} with details of policy
     * @throws SymphonySwaggerException for errors encountered in the policy service
     */
    V3DLPPolicyResponse deletePolicy(SbeSession session, String policyId, String policyVersion)
            throws SymphonySwaggerException;

    /**
     * Method updates V3 policy for given policyID.
     * @param session Authenticated session the request should be made with
     * @param policyId policyId string
     * @param v3DLPPolicyRequest V3 DLP Policy Request
     * @return {@link V3DLPPolicyResponse} with details of policy
     * @throws SymphonySwaggerException for errors encountered in the policy service
     */
    V3DLPPolicyResponse updatePolicy(SbeSession session, String policyId, V3DLPPolicyRequest v3DLPPolicyRequest)
        throws SymphonySwaggerException;
}
